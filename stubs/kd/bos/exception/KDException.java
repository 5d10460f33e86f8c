package kd.bos.exception;

/**
 * 平台替身：平台业务异常。
 */
public class KDException extends RuntimeException {
}
