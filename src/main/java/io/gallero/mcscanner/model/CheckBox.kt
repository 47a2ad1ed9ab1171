/*
 * Holds one recognized check box: its type, whether it has contents and a confidence value. It can
 * be built from a native integer code or read back from a Parcel. writeToParcel and the Parcel
 * constructor share one field order: type name, contents flag as 0 or 1, then the double.
 */
package io.gallero.mcscanner.model

import android.os.Parcel
import android.os.Parcelable

class CheckBox(
    @JvmField val type: CheckBoxType,
    @JvmField val hasContents: Boolean,
    @JvmField val contentsValidationConfidenceValue: Double
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel wrote them; valueOf throws if the stored name
     * matches no CheckBoxType constant, and !! throws if the string is null.
     */
    internal constructor(parcel: Parcel) : this(
        CheckBoxType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readDouble()
    )

    /**
     * Used for integer type codes: 1 to 17 map to named boxes, and any other value, including 0,
     * becomes McBoxUnknown.
     */
    internal constructor(
        type: Int,
        hasContents: Boolean,
        contentsValidationConfidenceValue: Double
    ) : this(
        checkboxTypeFromInt(type),
        hasContents,
        contentsValidationConfidenceValue
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        // The boolean is stored as an Int because the reader treats any non-zero value as true.
        out.writeInt(if (hasContents) 1 else 0)
        out.writeDouble(contentsValidationConfidenceValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckBox> {
        override fun createFromParcel(parcel: Parcel): CheckBox {
            return CheckBox(parcel)
        }

        override fun newArray(size: Int): Array<CheckBox?> {
            return arrayOfNulls(size)
        }

        private fun checkboxTypeFromInt(value: Int): CheckBoxType {
            return when (value) {
                1 -> CheckBoxType.McBoxWorkAccident
                2 -> CheckBoxType.McBoxAssignedToAccidentInsuranceDoctor
                3 -> CheckBoxType.McBoxInitialCertificate
                4 -> CheckBoxType.McBoxRenewedCertificate
                5 -> CheckBoxType.McBoxInsuredPayCase
                6 -> CheckBoxType.McBoxFinalCertificate
                7 -> CheckBoxType.McBoxRequiresCareYes
                8 -> CheckBoxType.McBoxRequiresCareNo
                9 -> CheckBoxType.McBoxAccidentYes
                10 -> CheckBoxType.McBoxAccidentNo
                11 -> CheckBoxType.McBoxOtherAccident
                12 -> CheckBoxType.McBoxEntitlementToContinuedPaymentYes
                13 -> CheckBoxType.McBoxEntitlementToContinuedPaymentNo
                14 -> CheckBoxType.McBoxSickPayWasClaimedNo
                15 -> CheckBoxType.McBoxSickPayWasClaimedYes
                16 -> CheckBoxType.McBoxSingleParentNo
                17 -> CheckBoxType.McBoxSingleParentYes

                else -> CheckBoxType.McBoxUnknown
            }
        }
    }
}
