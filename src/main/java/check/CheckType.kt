/*
 * Plain constants with no data or behaviour attached to any of them.
 */
package check

/**
 * Cheque standards the recogniser knows; UnknownCheck is a cheque of none of them.
 */
enum class CheckType {
    USACheck,
    FRACheck,
    KWTCheck,
    AUSCheck,
    INDCheck,
    ISRCheck,
    UnknownCheck
}
