package cn.com.sellato.monitorconstants;

/**
 * Every event code is a four-digit string, and each value is the same digits as its constant name.
 * E3015, for example, holds "3015". Keep the name and the value in step so anyone reading either
 * sees the same code. The leading digit groups codes into families, and the block comments mark
 * those families.
 */
public interface EventCode {

	/*
	 * 1xxx 设备变动
	 */
	public static final String E1001 = "1001";//[1001]Device Power On %s
	/**
	 * The trailing comment is the message template for the code, with the code repeated in
	 * brackets. Each %s is filled in the order it appears.
	 */
	public static final String E1002 = "1002";//[1002]Device Power residual capacity %s
	public static final String E1003 = "1003";//[1003]Device Power residual environment %s
	public static final String E1004 = "1004";//[1004]Device Power run with supply :%s  !
	public static final String E1005 = "1005";//[1005]Device Power active fault %s 
	// [label.deviceAlarm]:
	// [label.deviceFaultActive]
	public static final String E1006 = "1006";//[1006]Device Power conversion wave "%s">>"%s"
	public static final String E1007 = "1007";//[1007]Device Power switch on %s

	/*
	 * 2xxx 设备故障
	 */
	public static final String E2001 = "2001";//[2001]Device Power Low Supply voltage : Low threshold=%sV!
	public static final String E2002 = "2002";//[2002]Device Power Neutral not connected!
	public static final String E2003 = "2003";//[2003]Device Power Supply Fault !
	public static final String E2004 = "2004";//[2004]Device Power not grounded % %! High ground resistance!
	public static final String E2005 = "2005";//[2005]Device Power already poor phase! Phase_A(L1) %! Phase_B(L2) %! Phase_C(L3) %!
	public static final String E2006 = "2006";//[2006]Device Power no zero! Phase_A(L1) %! Phase_B(L2) %! Phase_C(L3) %!

	// [label.deviceAlarm]:
	// [label.rectifier]:
	// [label.fault]
	public static final String E3001 = "3001";//[3001]AC fault
	public static final String E3002 = "3002";//[3002]Fan fault
	public static final String E3003 = "3003";//[3003]DC fault
	public static final String E3004 = "3004";//[3004]Overtemperature
	public static final String E3005 = "3005";//[3005]Total output fault
	public static final String E3006 = "3006";//[3006]Module 1 fault
	public static final String E3007 = "3007";//[3007]Module 2 fault
	public static final String E3008 = "3008";//[3008]Module 3 fault
	public static final String E3009 = "3009";//[3009]Module 4 fault
	public static final String E3010 = "3010";//[3010]Module 5 fault
	public static final String E3011 = "3011";//[3011]Module 6 fault
	public static final String E3012 = "3012";//[3012]Module 7 fault
	public static final String E3013 = "3013";//[3013]Module 8 fault
	public static final String E3014 = "3014";//[3014]EEPROM_fault_alarm

	public static final String E3015 = "3015";//[3015]module 1 EEPROM fault
	public static final String E3016 = "3016";//[3016]module 2 EEPROM fault
	public static final String E3017 = "3017";//[3017]module 3 EEPROM fault
	public static final String E3018 = "3018";//[3018]module 4 EEPROM fault

	public static final String E3019 = "3019";//[3019]module 5 EEPROM fault
	public static final String E3020 = "3020";//[3020]module 6 EEPROM fault
	public static final String E3021 = "3021";//[3021]module 7 EEPROM fault
	public static final String E3022 = "3022";//[3022]module 8 EEPROM fault

	public static final String E3023 = "3023";//[3023]Rectifier Protection
	public static final String E3024 = "3024";//[3024]Forbid
	public static final String E3025 = "3025";//[3025]Can_Bus_communication_fault
	public static final String E3026 = "3026";//[3026]Long time delay
	public static final String E3027 = "3027";//[3027]Phase Lose

	public static final String E3028 = "3028";//[3028]positive polarity contactor open
	public static final String E3029 = "3029";//[3029]positive polarity contactor close
	public static final String E3030 = "3030";//[3030]position
	public static final String E3031 = "3031";//[3031]negative contactor abnormal close
	public static final String E3032 = "3032";//[3032]negative contactor abnormal open

	public static final String E3033 = "3033";//[3033]Low temperature pre-charge cyclic close
	public static final String E3034 = "3034";//[3034]outside negative contactor due to low temperature pre-charge cyclic open
	public static final String E3035 = "3035";//[3035]DC_2_negative contactor abnormal close
	public static final String E3036 = "3036";//[3036]outside negative contactor in pre-charge not able to open

	public static final String E3037 = "3037";//[3037]outside negative contactor in pre-charge not able to close
	public static final String E3038 = "3038";//[3038]DC1 end voltage checke failure
	public static final String E3039 = "3039";//[3039]module 1 address fault
	public static final String E3040 = "3040";//[3040]module 2 address fault
	public static final String E3041 = "3041";//[3041]module 3 address fault

	public static final String E3042 = "3042";//[3042]module 4 address fault
	public static final String E3043 = "3043";//[3043]positive of pre charging failure
	public static final String E3044 = "3044";//[3044]positive of low temperature pre-charge failure
	public static final String E3045 = "3045";//[3045]AC_rectify circuit breaker open
	public static final String E3046 = "3046";//[3046]SMBA502_1Internal_Communication_Fault
	public static final String E3047 = "3047";//[3047]SMBA502_2Internal_Communication_Fault
	public static final String E3048 = "3048";//[3048]SMBA502_3Internal_Communication_Fault
	public static final String E3049 = "3049";//[3049]SMBA502_4Internal_Communication_Fault

	/**
	 * The numbers between 3049 and 3070 are not free. 3050 to 3069 appear in the mains section
	 * below, except 3060 and 3062, which are not declared anywhere in this file.
	 */
	public static final String E3070 = "3070";//[3070]Rectifier communication interruption
	public static final String E3071 = "3071";//[3071]Low AC voltage

	// [label.ac]:
	// [label.ac]
	public static final String E4061 = "4061";//[4061]%s failure !

	// [label.ac]:
	// [label.ac]
	// [label.power]:
	// [label.mains]
	public static final String E3101 = "3101";//[3101]Phase sequence error
	public static final String E3102 = "3102";//[3102]off grid disconnect
	public static final String E3050 = "3050";//[3050]Device Alarm utility Failure
	public static final String E3051 = "3051";//[3051]Device Alarm bus over max voltage
	public static final String E3052 = "3052";//[3052]Device Alarm bus below min voltage
	public static final String E3053 = "3053";//[3053]Device Alarm bus soft failure
	public static final String E3054 = "3054";//[3054]Device Alarm Line Failure
	public static final String E3055 = "3055";//[3055]Device Alarm Opp Transfer
	public static final String E3056 = "3056";//[3056]Device Alarm failure back to battery
	public static final String E3057 = "3057";//[3057]Device Alarm communication failure
	public static final String E3058 = "3058";//[3058]Device Alarm Charge failure
	public static final String E3059 = "3059";//[3059]Device Alarm Booster failure
	public static final String E3061 = "3061";//[3061]Device Alarm Bypass failure
	public static final String E3063 = "3063";//[3063]Device Alarm Utility abnormal
	public static final String E3064 = "3064";//[3064]Device Alarm over mantenance time.
	public static final String E3065 = "3065";//[3065]Device Alarm 08 failure
	public static final String E3066 = "3066";//[3066]Device Alarm 09 failure
	public static final String E3067 = "3067";//[3067]Device Alarm 10 failure
	public static final String E3068 = "3068";//[3068]Device Alarm 11 failure
	public static final String E3069 = "3069";//[3069]Device Alarm 12 failure
	public static final String E3103 = "3103";//[3103]neutral failure
	public static final String E3104 = "3104";//[3104]High voltage
	public static final String E3106 = "3106";//[3106]Low Frequency
	public static final String E3107 = "3107";//[3107]Grid with different direction of    phase
	public static final String E3109 = "3109";//[3109]Grid phase sequence error
	public static final String E3110 = "3110";//[3110]mains unbalanced voltage
	public static final String E3111 = "3111";//[3111]mains short circuit  off grid
	public static final String E3112 = "3112";//[3112]mains high voltage disconnection
	public static final String E3113 = "3113";//[3113]mains grid imbalance disconnection
	public static final String E3114 = "3114";//[3114]mains Island disconnection
	// [label.deviceAlarm]:
	public static final String E3501 = "3501"; // [label.moduleType]
	public static final String E3502 = "3502"; //[label.communication]
	public static final String E3503 = "3503"; //[label.mCANCommunication]
	public static final String E3504 = "3504"; //[label.bifurBoardCommunication]
	public static final String E3505 = "3505"; //[label.inspectionFault]
	public static final String E3506 = "3506"; //[label.rsUPS]
	public static final String E3507 = "3507"; //[label.emergencystopToMaintenancebypa]
	public static final String E3508 = "3508"; //[label.bypassOverTemperature]
	public static final String E3509 = "3509"; //[label.inverterOverTemperature]
	public static final String E3510 = "3510"; //[label.towerTransformerOverTemperature]
	public static final String E3511 = "3511"; //[label.blowerFanFailure]
	public static final String E3512 = "3512"; //[label.inverterPhaseCorrectSingleMachFailure]
	public static final String E3513 = "3513"; //[label.inverterPhaseCorrectSingleMachParallelFailure]
	public static final String E3514 = "3514"; //[label.inverterVoltagePhaseADown]
	public static final String E3515 = "3515"; //[label.inverterVoltagePhaseBDown]
	public static final String E3516 = "3516"; //[label.inverterVoltagePhaseCDown]
	public static final String E3517 = "3517"; //[label.inverterModuleEorPhaseA]
	public static final String E3518 = "3518"; //[label.inverterModuleEorPhaseB]
	public static final String E3519 = "3519"; //[label.inverterModuleEorPhaseC]
	public static final String E3520 = "3520"; //[label.inverterNegetiveSideVoltageError]
	public static final String E3521 = "3521"; //[label.inverterPhaseCorrectNumberError]
	public static final String E3522 = "3522"; //[label.inverterILimitShortTime]
	public static final String E3523 = "3523"; //[label.inverterILimitLongTime]
	public static final String E3524 = "3524"; //[label.inverterDSPCommourefusedE]
	public static final String E3525 = "3525"; //[label.inverterOutofsync]
	public static final String E3526 = "3526"; //[label.denyInvertPanelStartingSetE]
	public static final String E3527 = "3527"; //[label.chargerModuleEorE]
	public static final String E3528 = "3528"; //[label.chargerOutputVoltageIsLowE]
	public static final String E3529 = "3529"; //[label.chargerOutputVoltageIsTooHighE]
	public static final String E3530 = "3530"; //[label.chargerDSPCommourefusedE]
	public static final String E3531 = "3531"; //[label.chargerModuleIDSetiserrorE]
	public static final String E3532 = "3532"; //[label.batteryEorE]
	public static final String E3533 = "3533"; //[label.batteryUndervoltageE]
	public static final String E3534 = "3534"; //[label.batteryOvervoltageE]
	public static final String E3535 = "3535"; //[label.analyzerE]
	public static final String E3536 = "3536"; //[label.internalfanE]
	public static final String E3537 = "3537"; //[label.bypassShortCircuit]
	public static final String E3538 = "3538"; //[label.torniumBypassShortCircuitE]
	public static final String E3539 = "3539"; //[label.ACOverVoltageE]
	public static final String E3540 = "3540"; //[label.discurrentimbalanceE]
	public static final String E3541 = "3541"; //[label.acUnderVoltageE]
	public static final String E3542 = "3542"; //[label.ACShutdown]
	public static final String E3543 = "3543"; //[label.groundingFaultE]
	public static final String E3544 = "3544"; //[label.ACphaseRotationE]
	public static final String E3545 = "3545"; //[label.underFrequencyE]
	public static final String E3546 = "3546"; //[label.acVoltageIs0E]
	public static final String E3547 = "3547"; //[label.outputLock]
	public static final String E3548 = "3548"; //[label.closeNegativeResetContactoFailE]
	public static final String E3549 = "3549"; //[label.neutralVoltageIsHigh]
	public static final String E3550 = "3550"; //[label.overTemperatureShutdown]
	public static final String E3551 = "3551"; //[label.ACZeroSequenceCurrentIsHigh]
	public static final String E3552 = "3552"; //[label.internalBusVoltageDownUPS]
	public static final String E3553 = "3553"; //[label.gateIsOpenB]
	public static final String E3554 = "3554"; //[label.postiveResetContactorFailE]
	public static final String E3555 = "3555"; //[label.closeResetContactorFail]
	public static final String E3556 = "3556"; //[label.resetInstructionFail]
	public static final String E3557 = "3557"; //[label.highTemperatureIsLockE]
	public static final String E3558 = "3558"; //[label.positiveCloseE]
	public static final String E3559 = "3559"; //[label.transformerOverTemperatureE]
	public static final String E3560 = "3560"; //[label.batteryReversalE]
	public static final String E3561 = "3561"; //[label.bypassContrallerE]
	public static final String E3562 = "3562"; //[label.inverterMachineE]
	public static final String E3563 = "3563"; //[label.overTemperatureE]
	public static final String E3564 = "3564"; //[label.bypassOverTemper]
	public static final String E3565 = "3565"; //[label.bypassACCurrentInsufficient]
	public static final String E3566 = "3566"; //[label.bypassOutputCurrentOverload]
	public static final String E3567 = "3567"; //[label.bypassModuleInternalCommunicationFailure]
	public static final String E3568 = "3568"; //[label.bypassTransformerOverTemper]
	public static final String E3569 = "3569"; //[label.bypassSCRAbnormal]
	public static final String E3570 = "3570"; //[label.bypassPeriodOverTimes]
	public static final String E3571 = "3571"; //[label.bypassEorE]
	public static final String E3572 = "3572"; //[label.bypassInputFrequencyExceeds t	he allowable range]
	public static final String E3573 = "3573"; //[label.bypassOutofsyncE]
	public static final String E3574 = "3574"; //[label.closePositiveResetContactorFailE]
	public static final String E3575 = "3575"; //[label.bypassShortCircuitE]
	public static final String E3576 = "3576"; //[label.transformerShorCircuit]
	public static final String E3577 = "3577"; //[label.outputOverLoad]
	public static final String E3578 = "3578"; //[label.emergencyStop]
	public static final String E3579 = "3579"; //[label.hotStandbyCommunicationInterruption]
	public static final String E3580 = "3580"; //[label.bypassStandardAbnormal]
	public static final String E3581 = "3581"; //[label.INVRelayBreakFault]
	public static final String E3582 = "3582"; //[label.INVMOSBreakFault]
	public static final String E3583 = "3583"; //[label.BypassRelayFault]
	public static final String E3584 = "3584"; //[label.BypassMOSBreakFault]
	public static final String E3585 = "3585"; //[label.S3_LoadbasedirectionReverse]
	public static final String E3586 = "3586"; //[label.S5_LoadbasedirectionReverse]
	public static final String E3587 = "3587"; //[label.S7_LoadbasedirectionReverse]
	/**
	 * 4001 to 4011 are followed by 4107 and 4108 and then 4018 to 4020, so the 4xxx numbers are
	 * not contiguous here. 4012 to 4017 are not declared.
	 */
	public static final String E4001 = "4001";//[4001]Bypass voltage abnormal
	public static final String E4002 = "4002";//[4002]Bypass frequency abnormal
	public static final String E4003 = "4003";//[4003]Rectifier unusual shut
	public static final String E4004 = "4004";//[4004]Master condenser abnormity
	public static final String E4005 = "4005";//[4005]Secondary condenser abnormity
	public static final String E4006 = "4006";//[4006]Inverter over voltage
	public static final String E4007 = "4007";//[4007]Inverter under voltage
	public static final String E4008 = "4008";//[4008]Inverter frequency over high
	public static final String E4009 = "4009";//[4009]Inverter frequency over long
	public static final String E4010 = "4010";//[4010]Inverter frequency over low
	public static final String E4011 = "4011";//[4011]Inverter over load
	/**
	 * 4107 and 4108 carry identical message text, but they are distinct code values.
	 */
	public static final String E4107 = "4107";//[4107]Condenser dry-fired
	public static final String E4108 = "4108";//[4108]Condenser dry-fired
	public static final String E4018 = "4018";//[4018]Module overheated
	public static final String E4019 = "4019";//[4019]Module over limit
	public static final String E4020 = "4020";//[4020]drying
	public static final String E5001 = "5001";//[5001]Low power battery group
	public static final String E5002 = "5002";//[5002]no battery (open circuit)
	public static final String E5003 = "5003";//[5003]No communication battery
	public static final String E6001 = "6001";//[6001]Lack utility
	public static final String E6002 = "6002";//[6002]Bypass line sequence negative
	public static final String E6003 = "6003";//[6003]inverter not synchronous
	public static final String E6004 = "6004";//[6004]Parallel number not same
	public static final String E6005 = "6005";//[6005]Parallel No. do not match
	public static final String E6006 = "6006";//[6006]Cascade lost
	public static final String E6007 = "6007";//[6007]Cascade number not same
	public static final String E6008 = "6008";//[6008]Cascade number does not match
	public static final String E7001 = "7001";//[7001]UPS output short circuit
	public static final String E7002 = "7002";//[7002]bypass output overcurrent
	public static final String E7003 = "7003";//[7003] Bypass input current over large
	public static final String E7004 = "7004";//[7004]bypass voltage unusual
	public static final String E8001 = "8001";//[8001]parallel failure
	/**
	 * 8001 keeps a literal message, while 8002 to 8015 carry label keys. 8016 onward go back to
	 * literal text.
	 */
	public static final String E8002 = "8002"; //[caption.forceTransferFailure]
	public static final String E8003 = "8003"; //[label.inFrequencyExceeds]
	public static final String E8004 = "8004"; //[label.sequenTransfer]
	public static final String E8005 = "8005"; //[label.manualBypassSwitchIsOpen]
	public static final String E8006 = "8006"; //[label.inverterOffAgainstBypass]
	public static final String E8007 = "8007"; //[label.printSuccess]
	public static final String E8008 = "8008"; //[label.printCancel]
	public static final String E8009 = "8009"; //[label.printError]
	public static final String E8010 = "8010"; //[label.printTimeOut]
	public static final String E8011 = "8011"; //[label.printOk]
	/**
	 * The keys on 8012 to 8015 have no surrounding brackets, unlike the other label keys in this
	 * file.
	 */
	public static final String E8012 = "8012"; //label.communicationStart
	public static final String E8013 = "8013"; //label.communicationEnd
	public static final String E8014 = "8014"; //label.remotePrint
	public static final String E8015 = "8015"; //label.selfRest
	public static final String E8016 = "8016";//[8016]Regulator is simultaneously open
	public static final String E8017 = "8017";//[8017]Maintenance bypass input is simultaneously open
	public static final String E8018 = "8018";//[8018]Output OFF and have bypass input
	public static final String E8019 = "8019";//[8019]Output Short Circuit and have bypass input
	public static final String E8020 = "8020";//[8020]Input phase incorrect
	public static final String E8021 = "8021";//[8021]Bypass input phase incorrect
	public static final String E8022 = "8022";//[8022]Input under low
	public static final String E8023 = "8023";//[8023]Remote power off
	public static final String E8024 = "8024";//[8024]Automatic Closer Lockup
	public static final String E8025 = "8025";//[8025]Rectifier charge and discharge overlong
	public static final String E8026 = "8026";//[8026]Rectifier Preparing To Shutdown
	public static final String E8027 = "8027";//[8027]Rectifier prime Losing Power
	public static final String E8028 = "8028";//[8028]Rectifier managing Supply Failure
	public static final String E8029 = "8029";//[8029]Rectifier staff Shunning
	public static final String E8030 = "8030";//[8030]Rectifier Remote Shutdown
	public static final String E8031 = "8031";//[8031]Rectifier War Alarm
	public static final String E8032 = "8032";//[8032]Rectifier manned Unit Fault
	public static final String E8033 = "8033";//[8033]Rectifier Supply Fault (100%)
	public static final String E8034 = "8034";//[8034]Rectifier no rectifier
	/**
	 * This template has two %s slots placed back to back after a run of spaces, and the spaces are
	 * part of the text.
	 */
	public static final String E8035 = "8035";//[8035]Line Current too high:            %s%s
	/**
	 * 8900 stands alone between 8035 and 9001. No other 89xx code is declared.
	 */
	public static final String E8900 = "8900";//[8900]Fire Alarm !!!
	public static final String E9001 = "9001";//[9001]AC output Short Circuit
	public static final String E9002 = "9002";//[9002]AC input under voltage
	public static final String E9003 = "9003";//[9003]AC input over voltage
	public static final String E9004 = "9004";//[9004]AC input over frequency
	public static final String E9005 = "9005";//[9005]AC input phase order is not correct
	public static final String E9006 = "9006";//[9006]AC input change is not consistent
	public static final String E9007 = "9007";//[9007]AC input current over limit
	public static final String E9008 = "9008";//[9008]AC input change reverse
	public static final String E9009 = "9009";//[9009]AC input phase lossing
	public static final String E9010 = "9010";//[9010]AC input under frequency
	/**
	 * The 9xxx AC input codes stop at 9010 and the DC codes start at 9051, so 9011 to 9050 are
	 * unused in this file.
	 */
	public static final String E9051 = "9051";//[9051]DC input over voltage
	public static final String E9052 = "9052";//[9052]DC height over limit
	public static final String E9053 = "9053";//[9053]DC rail voltage under voltage, systemis still in power
	public static final String E9054 = "9054"; // [key.loseBattery]
	public static final String E9055 = "9055"; // [label.inputvolterr]
	public static final String E9056 = "9056"; // [label.DCinvolterr]
	public static final String E9057 = "9057"; // [label.DCerrreset]
	public static final String E9058 = "9058";//[9058]Ambient temperature is too high!
	public static final String E9059 = "9059";//[9059]Ambient temperature is too low!
	/**
	 * These 33xx codes are declared after the 9xxx block. Numeric order again differs from file
	 * order.
	 */
	public static final String E3301 = "3301";  // [label.inverterError]
	public static final String E3302 = "3302";  // [label.dcHigh]
	public static final String E3303 = "3303";  // [label.dcLow]
	public static final String E3304 = "3304";  // [label.inverterPowerUp]
	public static final String E3305 = "3305";  // [label.inverterZeroDc]
	public static final String E8101 = "8101";  // [label.protocolErr]
	public static final String E3401 = "3401"; //[label.fanSlowFailure]
	public static final String E3402 = "3402"; //[label.highMMCTemper]
	public static final String E3403 = "3403"; //[label.bypassVoltagedeviatesFromTheRated]
	public static final String E3404 = "3404"; //[label.inverterVoltagedeviatesFromTheRated]
	public static final String E3405 = "3405"; //[label.inverterShortCircuitDeri]
	public static final String E3406 = "3406"; //[label.inverterFrequencyDev]
	public static final String E3407 = "3407"; //[label.batteryTempHigh]
	public static final String E3408 = "3408"; //[label.internalTempHigh]
	public static final String E3409 = "3409"; //[label.inverterRDestruct]
	public static final String E3410 = "3410"; //[label.overcurrentAbnormity]
	public static final String E3411 = "3411"; //[label.drivingForInverterInvalidPhaseB]
	public static final String E3412 = "3412"; //[label.drivingForInverterPanelInvalidPhaseA]
	public static final String E3413 = "3413"; //[label.dcVoltageOverrun]
	public static final String E3414 = "3414"; //[label.dcVoltageIsLow]
	public static final String E3415 = "3415"; //[label.manuElectronicContactorOpenErr]
	public static final String E3416 = "3416"; //[label.DC/DCConverterErr]
	public static final String E3417 = "3417"; //[label.IPMAbnormity]
	public static final String E3418 = "3418"; //[label.INVDCOverVoltage]
	public static final String E3419 = "3419"; //[label.inverterDCLowVoltage]
	public static final String E3420 = "3420"; //[label.inverterShortCircuitCurrent]
	public static final String E3421 = "3421"; //[label.inverterStatusError]
	public static final String E3422 = "3422"; //[label.parallelMemoryErr]
	public static final String E3423 = "3423"; //[label.ACInputFail]
	/**
	 * 3601 to 3628 follow 3423. Codes 3424 to 3600 that are not in the 35xx block are not
	 * declared.
	 */
	public static final String E3601 = "3601";  //[label.moduleErrorCode1]
	public static final String E3602 = "3602";  //[label.moduleErrorCode2]
	public static final String E3603 = "3603";  //[label.ModuleAddressSet]
	public static final String E3604 = "3604";  //[label.DCtoACErr]
	public static final String E3605 = "3605";  //[label.inputUnderVolter]
	public static final String E3606 = "3606";  //[label.inputOverVolter]
	public static final String E3607 = "3607";  //[label.inputoverFrequncy]
	public static final String E3608 = "3608";  //[label.inputPhaseAsOrder]
	public static final String E3609 = "3609";  //[label.inputCHSWrong]
	public static final String E3610 = "3610";  //[label.inputCurrentOverLimit]
	public static final String E3611 = "3611";  //[label.InputCHSInverse]
	public static final String E3612 = "3612";  //[label.grid&inverterSynchronPLLLost]
	public static final String E3613 = "3613";  //[label.bypassLine]
	public static final String E3614 = "3614";  //[label.DCVoltageNotEqual]
	public static final String E3615 = "3615";  //[label.SerialPort485Internal]
	public static final String E3616 = "3616";  //[label.SCIInternal]
	public static final String E3617 = "3617";  //[label.GPIOInternal]
	public static final String E3618 = "3618";  //[label.InternalFaultRes]
	public static final String E3619 = "3619";  //[label.ACErr]
	public static final String E3620 = "3620";  //[label.ACPeriodErr]
	public static final String E3621 = "3621";  //[label.initializationOverTime]
	public static final String E3622 = "3622";  //[label.FrequencySourceNotWork]
	public static final String E3623 = "3623";  //[label.InitialDrivingErr]
	public static final String E3624 = "3624";  //[label.DCOvervoltInstantaneous]
	public static final String E3625 = "3625";  //[label.MOSBreakSelfcheckFailure]
	public static final String E3626 = "3626";  //[label.paralleTimeOut]
	public static final String E3627 = "3627";  //[label.backFeed]
	public static final String E3628 = "3628";  //[label.chargerResetFail]
	/**
	 * 3700 to 3816 are a contiguous run of codes with no message or label comment. Only the value
	 * is defined.
	 */
	public static final String E3700 = "3700";
	public static final String E3701 = "3701";
	public static final String E3702 = "3702";
	public static final String E3703 = "3703";
	public static final String E3704 = "3704";
	public static final String E3705 = "3705";
	public static final String E3706 = "3706";
	public static final String E3707 = "3707";
	public static final String E3708 = "3708";
	public static final String E3709 = "3709";
	public static final String E3710 = "3710";
	public static final String E3711 = "3711";
	public static final String E3712 = "3712";
	public static final String E3713 = "3713";
	public static final String E3714 = "3714";
	public static final String E3715 = "3715";
	public static final String E3716 = "3716";
	public static final String E3717 = "3717";
	public static final String E3718 = "3718";
	public static final String E3719 = "3719";
	public static final String E3720 = "3720";
	public static final String E3721 = "3721";
	public static final String E3722 = "3722";
	public static final String E3723 = "3723";
	public static final String E3724 = "3724";
	public static final String E3725 = "3725";
	public static final String E3726 = "3726";
	public static final String E3727 = "3727";
	public static final String E3728 = "3728";
	public static final String E3729 = "3729";
	public static final String E3730 = "3730";
	public static final String E3731 = "3731";
	public static final String E3732 = "3732";
	public static final String E3733 = "3733";
	public static final String E3734 = "3734";
	public static final String E3735 = "3735";
	public static final String E3736 = "3736";
	public static final String E3737 = "3737";
	public static final String E3738 = "3738";
	public static final String E3739 = "3739";
	public static final String E3740 = "3740";
	public static final String E3741 = "3741";
	public static final String E3742 = "3742";
	public static final String E3743 = "3743";
	public static final String E3744 = "3744";
	public static final String E3745 = "3745";
	public static final String E3746 = "3746";
	public static final String E3747 = "3747";
	public static final String E3748 = "3748";
	public static final String E3749 = "3749";
	public static final String E3750 = "3750";
	public static final String E3751 = "3751";
	public static final String E3752 = "3752";
	public static final String E3753 = "3753";
	public static final String E3754 = "3754";
	public static final String E3755 = "3755";
	public static final String E3756 = "3756";
	public static final String E3757 = "3757";
	public static final String E3758 = "3758";
	public static final String E3759 = "3759";
	public static final String E3760 = "3760";
	public static final String E3761 = "3761";
	public static final String E3762 = "3762";
	public static final String E3763 = "3763";
	public static final String E3764 = "3764";
	public static final String E3765 = "3765";
	public static final String E3766 = "3766";
	public static final String E3767 = "3767";
	public static final String E3768 = "3768";
	public static final String E3769 = "3769";
	public static final String E3770 = "3770";
	public static final String E3771 = "3771";
	public static final String E3772 = "3772";
	public static final String E3773 = "3773";
	public static final String E3774 = "3774";
	public static final String E3775 = "3775";
	public static final String E3776 = "3776";
	public static final String E3777 = "3777";
	public static final String E3778 = "3778";
	public static final String E3779 = "3779";
	public static final String E3780 = "3780";
	public static final String E3781 = "3781";
	public static final String E3782 = "3782";
	public static final String E3783 = "3783";
	public static final String E3784 = "3784";
	public static final String E3785 = "3785";
	public static final String E3786 = "3786";
	public static final String E3787 = "3787";
	public static final String E3788 = "3788";
	public static final String E3789 = "3789";
	public static final String E3790 = "3790";
	public static final String E3791 = "3791";
	public static final String E3792 = "3792";
	public static final String E3793 = "3793";
	public static final String E3794 = "3794";
	public static final String E3795 = "3795";
	public static final String E3796 = "3796";
	public static final String E3797 = "3797";
	public static final String E3798 = "3798";
	public static final String E3799 = "3799";
	public static final String E3800 = "3800";
	public static final String E3801 = "3801";
	public static final String E3802 = "3802";
	public static final String E3803 = "3803";
	public static final String E3804 = "3804";
	public static final String E3805 = "3805";
	public static final String E3806 = "3806";
	public static final String E3807 = "3807";
	public static final String E3808 = "3808";
	public static final String E3809 = "3809";
	public static final String E3810 = "3810";
	public static final String E3811 = "3811";
	public static final String E3812 = "3812";
	public static final String E3813 = "3813";
	public static final String E3814 = "3814";
	public static final String E3815 = "3815";
	public static final String E3816 = "3816";
	/**
	 * From 9230 the codes carry label keys. 9245 and 9246 share the same key.
	 */
	public static final String E9230 = "9230";  // [caption.mainFailure]
	public static final String E9231 = "9231";  //[label.DCChargerUnlock]
	public static final String E9232 = "9232";  //[label.ChargerUnlock]
	public static final String E9233 = "9233";  //[label.InverterUnlock]
	public static final String E9234 = "9234";  //[label.BypassUnlock]
	public static final String E9235 = "9235";  //[label.moduleCommunicationInterrupt]
	public static final String E9236 = "9236";  //[label.backupPowerFaultInFlow]
	public static final String E9237 = "9237";  //[label.parallelCommunication]
	public static final String E9238 = "9238";  //[label.FailureToQuitEmergency]
	public static final String E9239 = "9239";  //[label.DCOvervoltage]
	public static final String E9240 = "9240";  //[label.OverBatteryCurrent]
	public static final String E9241 = "9241";  //[label.MODBUSCommunication]
	public static final String E9242 = "9242";  //[label.BatteryErr]
	public static final String E9243 = "9243";  //[label.FaultBusSwitch]
	public static final String E9244 = "9244";  //[label.ACInputVoltage]
	public static final String E9245 = "9245";  //[label.ACInputFrequency]
	public static final String E9246 = "9246";  //[label.ACInputFrequency]
	public static final String E9247 = "9247";  //[label.EffectiveOnlyInAuto]
	public static final String E9248 = "9248";  //[label.NoTransfer]
	public static final String E9249 = "9249";  //[label.InsufficientBatteryCapacity]
	public static final String E9250 = "9250";  //[label.FaultSingleLineProtection]
	public static final String E9251 = "9251";  //[label.BypassInputStop]
	public static final String E9252 = "9252";  //[label.InverterStartingFailed]
	public static final String E9253 = "9253";  //[label.InversionConvergenceFailed]
	public static final String E9254 = "9254";  //[label.InverterRelayOpenFailed]
	public static final String E9255 = "9255";  //[label.CarryingMachine]
	public static final String E9256 = "9256";  //[label.NoTransferOutside]
	public static final String E9257 = "9257";  //[label.RemoteSignalTransferFirstStatus]
	public static final String E9258 = "9258";  //[label.DisassemblerFetchFault]
	public static final String E9259 = "9259";  //[label.BatteryOverheated]
	public static final String E9260 = "9260";  //[label.BypassPCBTemperatureTooHigh]
	public static final String E9261 = "9261";  //[label.BypassCurrentTooHigh]
	public static final String E9262 = "9262";  //[label.ControlPower]
	public static final String E9263 = "9263";  //[label.InverterCurrentTooHigh]
	public static final String E9264 = "9264";  //[label.SMTHTemperatureTooHigh]
	public static final String E9265 = "9265";  //[label.ChargerCurrentInputVoltage]
	public static final String E9266 = "9266";  //[label.Bridge]
	public static final String E9267 = "9267";  //[label.DCOutsideOverVolter]
	public static final String E9268 = "9268";  //[label.ResistorsOver]
	public static final String E9269 = "9269";  //[label.DCTransferFail]
	public static final String E9270 = "9270";  //[label.ChopTransistorAuto]
	public static final String E9271 = "9271";  //[label.BothACDCDisconnected]
	public static final String E9272 = "9272";  //[label.AutoClose]
	public static final String E9273 = "9273";  //[label.InputVoltage]
	public static final String E9274 = "9274";  //[label.OverHeatShutdown]
	public static final String E9275 = "9275";  //[label.InverterOverLoad]
	public static final String E9276 = "9276";  //[label.InverterShortCircuit]
	public static final String E9277 = "9277";  //[label.BicycleRepair]
	public static final String E9278 = "9278";  //[label.ManualShutdown]
	public static final String E9279 = "9279";  //[label.EmergencyShutdown]
	public static final String E9280 = "9280";  //[label.BypassFault]
	public static final String E9281 = "9281";  //[label.DCForcesTransfer]
	public static final String E9282 = "9282";  //[label.DCForceAlternate]
	public static final String E9283 = "9283";  //[label.ACForcesTransfer]
	public static final String E9284 = "9284";  //[label.ACForceAlternate]
	public static final String E9285 = "9285";  //[label.DelineationOfResponsibility]
	public static final String E9286 = "9286";  //[label.CommunicationFailure]
	public static final String E9287 = "9287";  //[label.Data]
	public static final String E9288 = "9288";  //[label.ManualOperation]
	public static final String E9289 = "9289";  //[label.ResistorOpenProtection]
	public static final String E9290 = "9290";  //[label.EmergencyWarning]
}
