/*
 * Stand-in for CodeMirror 0.94's codemirror.js, which no registry here serves. It holds only
 * CodeMirror.fromTextArea, the one member XmlEditorPanel.js calls, and leaves the text area itself
 * in place as the editing surface: no highlighting, and the form posts its text as before.
 */
var CodeMirror = {
	fromTextArea: function(area, options) {
		return typeof area == "string" ? document.getElementById(area) : area;
	}
};
