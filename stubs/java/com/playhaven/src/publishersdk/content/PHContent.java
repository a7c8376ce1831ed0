/*
 * Stand-in for the PlayHaven SDK class com.playhaven.src.publishersdk.content.PHContent (no
 * artifact is available): type only.
 */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
