/*
 * Builds one GL program from two shader sources kept as raw resources. The constructor compiles
 * each source through compileShader, attaches both shaders, links them, and throws with GL's info
 * log if linking fails. Subclasses use the program handle to look up their uniform and attribute
 * locations, and useProgram makes it current before drawing. Every call needs a current GL context
 * on the calling thread.
 */
package uk.quabeno.game.programs;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * A GL program linked from a vertex and a fragment shader kept as raw resources.
 */
public class ShaderProgram {
    /**
     * GL name of the linked program, which subclasses use for their location lookups.
     */
    protected final int program;

    protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(context, GLES20.GL_VERTEX_SHADER, vertexShaderResourceId));
        GLES20.glAttachShader(program, compileShader(context, GLES20.GL_FRAGMENT_SHADER, fragmentShaderResourceId));
        GLES20.glLinkProgram(program);
        final int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    private static int compileShader(Context context, int type, int resourceId) {
        String source;
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            source = scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            throw new RuntimeException("Could not read shader " + resourceId, e);
        }
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of zero means compilation failed, and the shader's info log goes into the
        // exception message.
        if (status[0] == 0) {
            throw new RuntimeException("Could not compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }
}
