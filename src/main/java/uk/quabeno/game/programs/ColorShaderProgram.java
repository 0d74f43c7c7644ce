/*
 * Wraps a shader program built from the simple vertex and fragment shaders, looking up its matrix
 * and colour uniforms and its position attribute once at construction. Callers set the matrix and
 * an opaque colour with setUniforms and bind vertex data to the returned attribute location. The
 * program must be in use when setUniforms is called, because GL applies uniform calls to the
 * current program.
 */
package uk.quabeno.game.programs;

import android.content.Context;
import android.opengl.GLES20;

import uk.quabeno.game.R;

public class ColorShaderProgram extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int uColorLocation;
    // Attribute locations
    private final int aPositionLocation;

    // Color ShaderProgram Constructor
    public ColorShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader, R.raw.simple_fragment_shader);
        // Retrieve uniform locations for the shader program.
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uColorLocation = GLES20.glGetUniformLocation(program, "u_Color");
        // Retrieve attribute locations for the shader program.
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
    }

    public void setUniforms(float[] matrix, float r, float g, float b) {
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        GLES20.glUniform4f(uColorLocation, r, g, b, 1f);
    }
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
}
