package enums

enum class TipsValues(
    val value: Int,
    val stringValue: String
) {
    NO_TIPS(0, "0%") {
        override fun toDoubleValue(): Double {
            return 0.0
        }
    },
    FIVE_TIPS(5, "5%") {
        override fun toDoubleValue(): Double {
            return 0.05
        }
    },
    TEN_TIPS(10, "10%") {
        override fun toDoubleValue(): Double {
            return 0.10
        }
    },
    TWENTY_TIPS(20, "20%") {
        override fun toDoubleValue(): Double {
            return 0.20
        }
    };

    abstract fun toDoubleValue(): Double
}
