/*
 * Plain holder for a message title and subtitle, set directly.
 */
package com.ElvaNor.FHT;

public class Message {
	public Message(){
	}
	
	public String msgTitle;
	public String msgSubTitle;
}
