package com.inet.swing.gradient;

/**
 * Describes the position of a gradient in a {@link ColorGradientPanel}.
 * 
 */
public interface GradientPosition
{
}
