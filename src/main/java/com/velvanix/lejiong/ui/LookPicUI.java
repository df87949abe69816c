/*
 * Empty class with no members.
 */
package com.velvanix.lejiong.ui;

public class LookPicUI {
}
