package kd.bos.db;

/**
 * 平台替身：全局 id 生成器，从 1 起计数。
 */
public class DB {

    private static long lastId;

    public static synchronized long genGlobalLongId() {
        return ++lastId;
    }
}
