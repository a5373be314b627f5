/*
 * Registration happens in the base constructor, before subclass fields are set, and detach removes
 * the instance from the shared receiver list.
 */
package cn.tornevia.sdk.shell.even;

/**
 * 事件接收者: 从创建起接收事件, 直到detach()
 */
public abstract class BaseReceiver {

    protected BaseReceiver() {
        EventPublisher.instance().register(this);
    }

    public void detach() {
        EventPublisher.instance().unregister(this);
    }
}
