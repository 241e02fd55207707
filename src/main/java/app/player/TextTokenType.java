/*
 * The five kinds of text token, in declaration order.
 */
package app.player;

public enum TextTokenType {
    Paragraph,

    Span,

    VerbatimTts,

    Url,

    String,
}
