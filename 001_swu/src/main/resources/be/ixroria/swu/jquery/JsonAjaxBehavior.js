var swu = swu || {};

/**
 * Calls a JsonAjaxBehavior's callback url with the given parameters; the answer calls the page's
 * function named callbackName with the behavior's value.
 */
swu.jsonAjax = function(url, callbackName, parameters) {
	Wicket.Ajax.get({u: url, ep: jQuery.extend({}, parameters, {callback: callbackName})});
};
