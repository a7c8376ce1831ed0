/*
 * Stand-in for the PlayHaven SDK class com.playhaven.src.common.PHAPIRequest (no artifact is
 * available): type only.
 */
package com.playhaven.src.common;

public class PHAPIRequest {
}
