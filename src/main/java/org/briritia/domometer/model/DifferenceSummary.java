package org.briritia.domometer.model;

/**
 * Consumption and charge of one reading split by the tariff tiers: up to the first normative,
 * between the normatives (two-normative tariffs) and above the last normative. The excess part is
 * the volume above the only normative of a one-normative tariff; the third part is the volume
 * above the second normative.
 */
public class DifferenceSummary {
    public double consumption;
    public double sum;
    public double normativeVolume;
    public double normativeSum;
    public double excessVolume;
    public double excessSum;
    public double secondVolume;
    public double secondSum;
    public double thirdVolume;
    public double thirdSum;
}
