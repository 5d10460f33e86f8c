package kd.bos.logging;

/**
 * 平台替身：日志。
 */
public interface Log {

    /**
     * Only error(Throwable) exists here; the platform Log also has info, warn and debug methods.
     */
    void error(Throwable t);
}
