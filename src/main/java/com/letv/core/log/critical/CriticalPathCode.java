package com.letv.core.log.critical;

/**
 * A code that tags critical-path log entries.
 */
public interface CriticalPathCode {

    /**
     * The code text that identifies this tag on a critical-path log entry.
     */
    String getCode();
}
