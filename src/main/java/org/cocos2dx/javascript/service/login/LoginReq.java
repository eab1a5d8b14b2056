/*
 * Holds a login request's single argument string, which stays null until set.
 */
package org.cocos2dx.javascript.service.login;

public class LoginReq {
	
	String args;
	public void setArgs(String param){
		this.args=param;
	}
	public String getArgs(){
		return args;
 
	}
}
