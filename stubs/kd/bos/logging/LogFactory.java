package kd.bos.logging;

/**
 * 平台替身：日志工厂，错误打印到标准错误。
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return Throwable::printStackTrace;
    }
}
