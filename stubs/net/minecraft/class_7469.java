// Stand-in for Minecraft's MessageSignatureData (class_7469): a chat message's signature; the host sends none.
package net.minecraft;

public class class_7469 {}
