/*
 * Lists the check box kinds. The numbers in the comments equal each constant's ordinal and match
 * the integer codes CheckBox maps, with McBoxUnknown also covering any unmapped code.
 */
package io.gallero.mcscanner.model

enum class CheckBoxType {
    McBoxUnknown, // = 0
    McBoxWorkAccident, // = 1
    McBoxAssignedToAccidentInsuranceDoctor, // = 2
    McBoxInitialCertificate, // = 3
    McBoxRenewedCertificate, // = 4
    McBoxInsuredPayCase, // = 5
    McBoxFinalCertificate, // = 6
    McBoxRequiresCareYes, // = 7
    McBoxRequiresCareNo, // = 8
    McBoxAccidentYes, // = 9
    McBoxAccidentNo, // = 10
    McBoxOtherAccident, // = 11
    McBoxEntitlementToContinuedPaymentYes, // = 12
    McBoxEntitlementToContinuedPaymentNo, // = 13
    McBoxSickPayWasClaimedNo, // = 14
    McBoxSickPayWasClaimedYes, // = 15
    McBoxSingleParentNo, // = 16
    McBoxSingleParentYes // = 17
}
