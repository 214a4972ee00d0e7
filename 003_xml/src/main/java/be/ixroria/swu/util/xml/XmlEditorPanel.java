/*
 * A Wicket panel that edits an XML string in a text area bound to the given model and rejects
 * input that a Builder from the supplier cannot parse. The constructor attaches a behavior that
 * loads the editor's script and stylesheet. onInitialize builds the text area with
 * XmlParseableValidator, and renderHead then passes two resource URLs and the text area's markup
 * id to the client-side function swu.xmlEditor.initXml. The required flag lives on the panel, and
 * the text area reads it.
 */
package be.ixroria.swu.util.xml;

import be.ixroria.swu.jquery.Javascripter;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import nu.xom.Builder;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.CssResourceReference;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.PackageResourceReference;

public class XmlEditorPanel extends Panel
{
    private IModel<String> model;
    private boolean required = true;
    private TextArea<String> textArea;
    private Supplier<Builder> builderSupplier;
    
    public XmlEditorPanel(String id, Supplier<Builder> builderSupplier, IModel<String> model)
    {
        super(id, model);
        // The model is kept in a field because the text area that uses it is only created later,
        // in onInitialize.
        this.model = Preconditions.checkNotNull(model);
        this.builderSupplier = Preconditions.checkNotNull(builderSupplier);
        // Adds header items for the editor's script files and stylesheet, all package resources
        // stored beside this class.
        add(new Behavior(){
            @Override
            public void renderHead(Component component, IHeaderResponse response)
            {
                response.render(JavaScriptHeaderItem.forReference(new JavaScriptResourceReference(XmlEditorPanel.class, "codemirror-0.94.js")));
                response.render(JavaScriptHeaderItem.forReference(new JavaScriptResourceReference(XmlEditorPanel.class, "XmlEditorPanel.js")));
                response.render(CssHeaderItem.forReference(new CssResourceReference(XmlEditorPanel.class, "XmlEditorPanel.css")));
            }
        });
    }
    
    @Override
    protected void onInitialize()
    {
        super.onInitialize();
        // isRequired is overridden rather than set once, so the text area reads the panel's flag
        // at each check and setRequired still takes effect after initialization.
        textArea = new TextArea<String>("xml", model){
            @Override
            public boolean isRequired()
            {
                return required;
            }
        };
        // setOutputMarkupId makes the rendered element carry the id that renderHead passes to the
        // script.
        add(textArea.add(new XmlParseableValidator(builderSupplier)).setOutputMarkupId(true));
    }
    
    public boolean isRequired()
    {
        return required;
    }
    
    public XmlEditorPanel setRequired(boolean required)
    {
        this.required = required;
        return this;
    }
    
    /**
     * textArea is assigned only in onInitialize, so this relies on Wicket initializing the panel
     * before rendering it.
     */
    @Override
    public void renderHead(IHeaderResponse response)
    {
        Javascripter.callFunction(
                response, 
                "swu.xmlEditor.initXml", 
                getUrl("codemirror_base-0.94.js"),
                getUrl("xmlcolors.css"),
                textArea.getMarkupId());
    }
    
    /**
     * Resolves a resource stored beside this class to a URL with empty page parameters; it needs
     * an active request cycle.
     */
    private CharSequence getUrl(String name)
    {
        return RequestCycle.get().urlFor(new PackageResourceReference(XmlEditorPanel.class, name), new PageParameters());
    }
}
