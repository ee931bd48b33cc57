package net.dalnono.dview.setup.report;

/**
 * The Default, Restore and Save buttons of the report section: the same row as the POS section's.
 */
public class SaveButtonView extends net.dalnono.dview.setup.pos.SaveButtonView {
}
