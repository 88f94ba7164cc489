// Stand-in for Mob's cn.smssdk.EventHandler (Mob SMS SDK, not on Maven Central): the listener SMSSDK reports to.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
