package image

/** CameraImage — An image from a camera image reader. */
interface CameraImage
