/*
 * Tests build a small class in memory with ASM, run its bytes through RealisticChopTransformer,
 * load the result in a fresh class loader and call its hasOreName method. The first test checks
 * that the transformed method returns false for an empty stack without touching the ore
 * dictionary, while a non-empty stack still triggers exactly one lookup. The second test checks
 * that other class names come back as the same array and that null input gives null.
 */
package ru.lannevo.bettersprint.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class RealisticChopTransformerTest {
    static final String TARGET = "com.bogdan.realisticchop.logic.McTreeWorld";

    /** A class whose hasOreName(ItemStack) returns whether the ore dictionary knows the stack. */
    static byte[] treeWorld(String name) {
        // COMPUTE_MAXS makes ASM compute stack and local sizes, so the visitMaxs(0, 0) calls below
        // are only placeholders.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        String internal = name.replace('.', '/');
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, internal, null, "java/lang/Object", null);
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        MethodVisitor m = cw.visitMethod(Opcodes.ACC_PUBLIC, "hasOreName", "(Lnet/minecraft/item/ItemStack;)Z", null, null);
        // Slot 1 holds the stack argument, since slot 0 is this. The lookup always returns one id,
        // so ARRAYLENGTH gives 1, which IRETURN hands back as true.
        m.visitVarInsn(Opcodes.ALOAD, 1);
        m.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraftforge/oredict/OreDictionary", "getOreIDs",
                "(Lnet/minecraft/item/ItemStack;)[I", false);
        m.visitInsn(Opcodes.ARRAYLENGTH);
        m.visitInsn(Opcodes.IRETURN);
        m.visitMaxs(0, 0);
        cw.visitEnd();
        return cw.toByteArray();
    }

    static boolean hasOreName(byte[] bytes, ItemStack stack) throws Exception {
        // A new loader per call is needed because one loader cannot define the same class name
        // twice. Its parent resolves ItemStack and OreDictionary to the test's own classes.
        Class<?> c = new ClassLoader(RealisticChopTransformerTest.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(TARGET, bytes, 0, bytes.length);
            }
        }.define();
        return (boolean) c.getMethod("hasOreName", ItemStack.class).invoke(c.getConstructor().newInstance(), stack);
    }

    @Test
    void anEmptyStackHasNoOreNameWithoutALookup() throws Exception {
        byte[] patched = new RealisticChopTransformer().transform(TARGET, TARGET, treeWorld(TARGET));
        // The counter is static and shared across tests, so it is reset before counting.
        OreDictionary.lookups = 0;
        assertFalse(hasOreName(patched, new ItemStack(true)));
        assertEquals(0, OreDictionary.lookups);
        assertTrue(hasOreName(patched, new ItemStack(false)));
        assertEquals(1, OreDictionary.lookups);
    }

    @Test
    void everyOtherClassPassesThroughUnchanged() {
        byte[] other = treeWorld("com.bogdan.realisticchop.logic.Other");
        // assertSame requires the very same array instance, not just equal bytes.
        assertSame(other, new RealisticChopTransformer().transform("x", "com.bogdan.realisticchop.logic.Other", other));
        assertNull(new RealisticChopTransformer().transform(TARGET, TARGET, null));
    }
}
