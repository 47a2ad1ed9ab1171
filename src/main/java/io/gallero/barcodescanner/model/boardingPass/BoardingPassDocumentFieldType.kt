/*
 * Unknown has ordinal 0; the rest cover the passenger, the booking code, the route, the carrier
 * and flight, the date, the cabin, the seat, the check-in sequence and the status.
 */
package io.gallero.barcodescanner.model.boardingPass

/**
 * Fields of one leg of an IATA boarding pass.
 */
enum class BoardingPassDocumentFieldType {
    Unknown,
    PassengerName,
    ElectronicTicketIndicator,
    OperatingCarrierPNRCode,
    FromCityAirportCode,
    ToCityAirportCode,
    OperatingCarrierDesignator,
    FlightNumber,
    DateOfFlight,
    CompartmentCode,
    SeatNumber,
    CheckInSequenceNumber,
    PassengerStatus
}
