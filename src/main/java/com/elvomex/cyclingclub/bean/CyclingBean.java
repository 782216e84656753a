/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.elvomex.cyclingclub.bean;

public class CyclingBean {
}
