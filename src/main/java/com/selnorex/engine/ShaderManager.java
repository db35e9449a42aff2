/*
 * Compiles and links GLES 2.0 shader programs and keeps a static registry of named ShaderProgram
 * objects. init clears the registry and registers a fixed list of programs by name and asset path.
 * Each ShaderProgram links itself lazily through readAssetText and linkProgram the first time its
 * id is asked for. The getters look programs up by name and return null when init has not run or
 * the name is missing. Failures are printed rather than thrown, and a failed compile or link
 * yields 0.
 */
package com.selnorex.engine;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ShaderManager {
	private static HashMap<String, ShaderProgram> programs =new HashMap<String, ShaderProgram>(6);

	/**
	 * Returns a compiled shader handle, or 0 if GL could not create the shader or compilation
	 * failed. On failure the info log is printed and the shader is deleted.
	 */
	public static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// GL reports a compile status of 0 for failure.
			if (compiled[0] == 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("ES20_ERROR, Could not compile shader ").append(type).append(" : ");
				sb.append(GLES20.glGetShaderInfoLog(shader));
				System.out.println(sb.toString());
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Compiles the vertex shader first and compiles the fragment shader only if that worked; any
	 * failure returns 0. Both compiled shaders stay attached to the program after linking.
	 */
	public static int linkProgram(String vertexShaderSource, String fragmentShaderSource) {
		int program = 0;
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
		if (vertexShader != 0) {
			int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
			if (pixelShader != 0) {
				program = GLES20.glCreateProgram();
				if (program != 0) {
					GLES20.glAttachShader(program, vertexShader);
					checkGlError("glAttachShader");
					GLES20.glAttachShader(program, pixelShader);
					checkGlError("glAttachShader");
					GLES20.glLinkProgram(program);
					int[] linkStatus = new int[1];
					GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
					// A status of 1 is GL_TRUE. Any other value deletes the program and turns the
					// result into 0.
					if (linkStatus[0] != 1) {
						System.out.println("ES20_ERROR, Could not link program : "
								+ GLES20.glGetProgramInfoLog(program));
						GLES20.glDeleteProgram(program);
						program = 0;
					}
				}
				// Printed whenever the fragment shader compiled, so an id of 0 here means program
				// creation or linking failed.
				System.out.println("create program id=" + program);
			}
		}
		return program;
	}

	public static ShaderProgram getBoundsProgram() {
		return programs.get("program_bounds");
	}

	public static ShaderProgram getProgram(String name) {
		return programs.get(name);
	}

	/**
	 * Reads an asset as text and ends every line with a newline, the last one included, so the
	 * GLSL keeps its line structure. Returns null if the asset cannot be opened or read.
	 */
	public static String readAssetText(String path, Resources res) {
		String result = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(res.getAssets().open(path)));
			StringBuffer buf = new StringBuffer();
			// The first line is read before the null check, and each later line is read at the end
			// of the body.
			for (String line = reader.readLine(); line != null;) {
				buf.append(line);
				buf.append("\n");
				line = reader.readLine();
			}
			reader.close();
			result = buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registering a second program under the same name replaces the first one.
	 */
	private static void registerProgram(ShaderProgram program) {
		programs.put(program.getName(), program);
	}

	public static ShaderProgram getColorProgram() {
		return getProgram("program_color");
	}

	/**
	 * Loops until GL_NO_ERROR, because glGetError returns only one pending error flag per call.
	 */
	public static void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			System.out.println("ES20_ERROR, " + op + " : glError--->" + error);
		}
	}

	public static ShaderProgram getSpriteProgram() {
		return getProgram("program_texture_sprite");
	}

	public static ShaderProgram getDefaultTextureProgram() {
		return getProgram("program_texture_default");
	}

	public static ShaderProgram getAlphaTextureProgram() {
		return getProgram("program_texture_alpha");
	}

	public static ShaderProgram getMulColorProgram() {
		return getProgram("program_texture_mul_color");
	}

	/**
	 * Clears first, so a repeated init starts from an empty registry. Programs are only described
	 * here and not linked, so no GL call happens yet. A leading slash on each path marks it as an
	 * asset path for ShaderProgram.
	 */
	public void init(Context context) {
		System.out.println("init shadermanager.");
		programs.clear();
		registerProgram(new ShaderProgram("program_default", "/shaders/standard_shader_vertex.vsh",
				"/shaders/standard_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_default", "/shaders/texture_shader_vertex.vsh",
				"/shaders/texture_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_fadeedge", "/shaders/texture_fadeedge_shader_vertex.vsh",
				"/shaders/texture_fadeedge_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("shader_program_hud", "/shaders/hud_shader_vertex.vsh",
				"/shaders/hud_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_alpha", "/shaders/texture_alpha_shader_vertex.vsh",
				"/shaders/texture_alpha_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_fadeedge_brightness",
				"/shaders/texture_fadeedge_brightness_shader_vertex.vsh",
				"/shaders/texture_fadeedge_brightness_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_bounds", "/shaders/bounds_shader_vertex.vsh",
				"/shaders/bounds_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_sprite", "/shaders/texture_sprite_shader_vertex.vsh",
				"/shaders/texture_sprite_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_add_color", "/shaders/texture_add_color_shader_vertex.vsh",
				"/shaders/texture_add_color_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_mul_color", "/shaders/texture_mul_color_shader_vertex.vsh",
				"/shaders/texture_mul_color_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_test", "/shaders/test_shader_vertex.vsh",
				"/shaders/test_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_color", "/shaders/color_shader_vertex.vsh",
				"/shaders/color_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("launcher.line_indicator", "/shaders/launcher/indicator_line_shader_vertex.vsh",
				"/shaders/launcher/indicator_line_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_color_uniform", "/shaders/color_uniform_shader_vertex.vsh",
				"/shaders/color_uniform_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_texture_alpha_color", "/shaders/texture_alpha_color_shader_vertex.vsh",
				"/shaders/texture_alpha_color_shader_fragment.fsh"));
		registerProgram(new ShaderProgram("program_alpha_color", "/shaders/alpha_color_shader_vertex.vsh",
				"/shaders/alpha_color_shader_fragment.fsh"));
	}

	/**
	 * Only empties the registry; it makes no GL calls to delete programs.
	 */
	public void release() {
		programs.clear();
	}
}
