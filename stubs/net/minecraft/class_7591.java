// Stand-in for Minecraft's MessageIndicator (class_7591): a chat message's trust indicator; the host sends none.
package net.minecraft;

public class class_7591 {}
