/*
 * Enum of core components, each with a fixed code string that getCode returns to satisfy
 * CriticalPathCode.
 */
package com.letv.core.log.critical;

public enum CriticalPathEnum4Core implements CriticalPathCode {
    DownloadManager("fe48f363cee22d74"),
    CacheTask("02fb16e5d46e18f0"),
    ImageCacheStorageChecker("4dd93225f70cce91"),
    Subtitle("da2d6d31303f7d7c"),
    ImageLoader("c25aaa9209932038");

    /**
     * Set once by the constructor and never changed.
     */
    private final String mCode;

    private CriticalPathEnum4Core(String code) {
        mCode = code;
    }

    @Override
    public String getCode() {
        return mCode;
    }

}
