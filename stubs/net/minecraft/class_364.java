// Stand-in for Minecraft's Element (class_364): marks what a screen hands input to.
package net.minecraft;

public interface class_364 {}
