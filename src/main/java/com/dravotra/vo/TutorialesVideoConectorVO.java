/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.dravotra.vo;

public class TutorialesVideoConectorVO {
}
