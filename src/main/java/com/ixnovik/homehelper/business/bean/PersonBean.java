/*
 * Declares an empty type with no fields or methods.
 */
package com.ixnovik.homehelper.business.bean;

public class PersonBean {
}
