// Stand-in for the Huan pay SDK's order (obfuscated tv.huan.huanpay4.order.b): its public fields.
package tv.huan.huanpay4.order;

public class b {

    public String awE, awS, productName, awF, awH, awA, awK, awT, awM, awN, awO, awQ, awR;
}
