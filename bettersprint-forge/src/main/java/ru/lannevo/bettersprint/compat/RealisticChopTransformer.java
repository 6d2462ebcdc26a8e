/*
 * Rewrites one class's bytecode as it loads, through the launch wrapper's transformer hook. In
 * each method named hasOreName that returns a boolean, every static OreDictionary.getOreIDs call
 * taking an ItemStack gets a guard that tests the stack value and returns false when that test is
 * true. Other classes and methods pass through unchanged.
 */
package ru.lannevo.bettersprint.compat;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class RealisticChopTransformer implements IClassTransformer {

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // A null array or any other class is returned as given, so only the named class is ever
        // parsed.
        if (basicClass == null || !"com.bogdan.realisticchop.logic.McTreeWorld".equals(transformedName)) {
            return basicClass;
        }

        ClassReader reader = new ClassReader(basicClass);
        // COMPUTE_FRAMES rebuilds stack map frames, which the inserted branch and its jump target
        // require.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES);
        reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String methodName, String descriptor, String signature, String[] exceptions) {
                MethodVisitor method = super.visitMethod(access, methodName, descriptor, signature, exceptions);
                // Matching on name plus a descriptor ending in )Z patches every boolean-returning
                // overload.
                if (!"hasOreName".equals(methodName) || !descriptor.endsWith(")Z")) {
                    return method;
                }
                return new MethodVisitor(Opcodes.ASM5, method) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String calledName, String calledDescriptor, boolean isInterface) {
                        if (opcode == Opcodes.INVOKESTATIC
                                && "net/minecraftforge/oredict/OreDictionary".equals(owner)
                                && "getOreIDs".equals(calledName)
                                && calledDescriptor.contains("Lnet/minecraft/item/ItemStack;")) {
                            // Return false for an empty stack before OreDictionary.getOreIDs is called.
                            Label validStack = new Label();
                            // The test consumes the copy, so on the valid path the original stack
                            // is untouched for getOreIDs.
                            super.visitInsn(Opcodes.DUP);
                            super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/item/ItemStack",
                                    "func_190926_b", "()Z", false);
                            super.visitJumpInsn(Opcodes.IFEQ, validStack);
                            // On the taken path the leftover stack value is dropped, then false
                            // (0) is pushed and returned.
                            super.visitInsn(Opcodes.POP);
                            super.visitInsn(Opcodes.ICONST_0);
                            super.visitInsn(Opcodes.IRETURN);
                            super.visitLabel(validStack);
                        }
                        // The original call is always re-emitted, after the guard when one was
                        // inserted.
                        super.visitMethodInsn(opcode, owner, calledName, calledDescriptor, isInterface);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
