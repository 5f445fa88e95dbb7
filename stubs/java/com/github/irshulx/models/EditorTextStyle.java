// Stand-in for com.github.irshulx.models.EditorTextStyle of the laser-native-editor library (not served by
// Maven Central): the styles the app applies.
package com.github.irshulx.models;

public enum EditorTextStyle {
    H2, H3, BOLD, ITALIC, INDENT, OUTDENT, BLOCKQUOTE
}
