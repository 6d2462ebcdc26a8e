package net.minecraft;

/** Stand-in for Minecraft's LeavesBlock (intermediary class_2397); leaves are in the leaves tag. */
public class class_2397 extends class_2248 {
    public class_2397() {
        super(class_3481.field_15503);
    }
}
