/*
 * Handles the SAX events of the uainfo XML file and copies the attributes of any element named
 * UaInfo, matched without regard to case, into a DeviceInfo supplied by the caller. The other
 * callbacks only call DefaultHandler, so text and all other elements are ignored.
 */
package tv.huan.auth;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UaInfoHandler extends DefaultHandler {

    private DeviceInfo info = null;

    public UaInfoHandler(DeviceInfo info) {
        if (null == this.info)
            this.info = info;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Absent attributes come back null and are stored as null. If several UaInfo elements
        // appear, the last one overwrites the earlier values.
        if (localName.equalsIgnoreCase("UaInfo")) {
            info.setActiveKey(attributes.getValue("ActiveKey"));
            // Device model and source are fixed values here rather than read from the file.
            info.setDeviceModel("huan_1");
            info.setDeviceNum(attributes.getValue("DeviceNum"));
            info.setDidToken(attributes.getValue("Didtoken"));
            info.setHuanId(attributes.getValue("HuanId"));
            info.setHuanToken(attributes.getValue("HuanToken"));
            info.setSource("simulator");

        }
    }

    @Override
    public void endDocument() throws SAXException {


        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {

        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
    }


    public DeviceInfo getInfo() {
        return info;
    }

    public void setInfo(DeviceInfo info) {
        this.info = info;
    }

}
