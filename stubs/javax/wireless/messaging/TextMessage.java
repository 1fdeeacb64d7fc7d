/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only the members
 * that the game calls. The phone, here the emulator's class path, provides it.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    void setPayloadText(String text);
}
