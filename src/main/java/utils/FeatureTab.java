/*
 * Lets pager pages report their string and drawable resource ids; each method returns an int id,
 * not text.
 */
package utils;

/**
 * A main-screen page: its title, summary and tab icon resources.
 */
public interface FeatureTab {
    int getTitle();

    int getSummaryRes();

    int getIconRes();
}
