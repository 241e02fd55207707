// Stand-in for coil's ComponentRegistry (coil is an Android .aar, not served here): the interceptors,
// mappers, keyers, fetchers and decoders an ImageLoader adds to its own; this stand-in uses the
// decoders.
package coil

class ComponentRegistry(
    val interceptors: List<Any>,
    val mappers: List<Any>,
    val keyers: List<Any>,
    val fetcherFactories: List<Any>,
    val decoderFactories: List<Any>,
)
