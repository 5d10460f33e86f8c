package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

/**
 * 平台替身：事件中心的服务插件。
 */
public interface IEventServicePlugin {

    Object handleEvent(KDBizEvent e);
}
