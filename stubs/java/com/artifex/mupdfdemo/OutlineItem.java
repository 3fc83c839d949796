/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.OutlineItem: the code keeps arrays of it and reads no member.
 */
package com.artifex.mupdfdemo;

public class OutlineItem {
}
