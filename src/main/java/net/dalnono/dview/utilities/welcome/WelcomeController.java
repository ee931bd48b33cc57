package net.dalnono.dview.utilities.welcome;

import javax.swing.JPanel;

import net.dalnono.dview.common.DController;

/**
 * Controller for Welcome utilities section
 *
 */
public class WelcomeController extends DController
{
    /**
     * The view is held as given and returned unchanged by getView.
     */
    private WelcomeView oView;

    /**
     * Creates a new welcome controller
     *
     * @param oView the view associated with this section
     */
    public WelcomeController(WelcomeView oView)
    {
        this.oView = oView;
    }

    /**
     * @inheritDoc
     */
    @Override
    public JPanel getView()
    {
        // activate and deactivate do nothing, so this panel looks the same every time the section
        // is shown.
        return oView;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void activate()
    {
        // Intentionally do nothing
    }

    /**
     * @inheritDoc
     */
    @Override
    public void deactivate()
    {
        // Intentionally do nothing
    }
}
// vim:ts=4:sw=4:et:tw=120
