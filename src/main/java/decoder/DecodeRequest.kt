package decoder

/** DecodeRequest — A request to decode an image. */
class DecodeRequest
