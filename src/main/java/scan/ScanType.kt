/*
 * The four scan kinds; their lower-case names are what travels in intent extras.
 */
package scan

enum class ScanType { booster, battery, cpu, junk }
