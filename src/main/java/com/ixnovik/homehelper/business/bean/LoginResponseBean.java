/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.ixnovik.homehelper.business.bean;

public class LoginResponseBean {
}
