/*
 * Stand-in for CodeMirror 0.94's base script, which no registry here serves. The real editor loads
 * it into its own frame; the stand-in in codemirror-0.94.js has no frame, so this file is empty.
 */
