var swu = swu || {};

swu.xmlEditor = {
	/**
	 * Turns the text area into a CodeMirror xml editor.
	 */
	initXml: function(baseUrl, stylesheetUrl, textAreaId) {
		return CodeMirror.fromTextArea(textAreaId, {
			path: "",
			basefiles: [baseUrl],
			parserfile: [],
			stylesheet: stylesheetUrl
		});
	}
};
