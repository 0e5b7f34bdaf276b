/*
 * Empty marker event; its class alone is the message.
 */
package com.ixnovik.homehelper.business.event;

public class SaveUserDbEvent {
}
