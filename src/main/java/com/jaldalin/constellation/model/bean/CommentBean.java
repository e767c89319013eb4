/*
 * Declares an empty class with no fields, methods or constructor.
 */
package com.jaldalin.constellation.model.bean;

public class CommentBean {

}
