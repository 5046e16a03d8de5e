/*
 * Turns byte streams into TcpMessage objects and back for MINA's ProtocolCodecFilter. The decoder
 * builds up incoming bytes until a frame ending at a second start mark is present, then hands
 * those bytes to MessageCipher. The encoder serializes through MessageCodec into a buffer. The
 * factory gives the same encoder and decoder instance to every session.
 */
package app.net.client

import app.net.codec.ProtocolConstants
import app.net.message.Message2 as TcpMessage
import codec.hex.MessageCipher
import codec.hex.MessageCodec
import java.util.LinkedList
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import org.apache.mina.filter.codec.ProtocolEncoder
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput

class TcpCodecFactory : ProtocolCodecFactory
{
	class TcpMessageDecoder : CumulativeProtocolDecoder()
	{
		@Throws(Exception::class)
		override fun doDecode(session: IoSession?, buffer: IoBuffer?, output: ProtocolDecoderOutput?): Boolean
		{
			var bs: ByteArray? = null
			var marker = 0

			// Returning false makes CumulativeProtocolDecoder keep the bytes and call again once
			// more data arrives.
			if (buffer == null || buffer.remaining() < ProtocolConstants.minLength) return false

			// a complete frame lies between two start marks
			val list = LinkedList<Byte>()
			buffer.mark()
			for (i in 0 until buffer.remaining())
			{
				val b = buffer.get()
				list.add(b)
				if (b == ProtocolConstants.startMark.toByte()) marker++
				if (marker == 2) break
			}

			// reset rewinds to the mark so the partial frame is read again, whole, on the next
			// call.
			if (marker != 2)
			{
				buffer.reset()
				return false
			}
			bs = ByteArray(list.size)
			for (i in 0 until bs.size)
			{
				bs[i] = list[i]
			}
			val tcpMessage = MessageCipher.instance.decode(bs)
			output?.write(tcpMessage)
			// Returning true with bytes left makes CumulativeProtocolDecoder call again, so two
			// frames arriving in one read are decoded one after the other.
			return true
		}
	}

	class TcpMessageEncoder : ProtocolEncoderAdapter()
	{
		@Throws(Exception::class)
		override fun encode(session: IoSession?, message: Any?, output: ProtocolEncoderOutput?)
		{
			// A message that is not a TcpMessage throws here, outside the try block.
			val msg = message as TcpMessage
			try
			{
				val bs = MessageCodec.instance.encode(msg)
				val buffer = IoBuffer.allocate(256)
				// Lets the buffer grow past 256 bytes for larger encoded frames.
				buffer.setAutoExpand(true)
				buffer.put(bs)
				// flip sets the limit to the number of bytes written, so only the frame is sent.
				buffer.flip()
				output?.write(buffer)
				output?.flush()
				buffer.free()
			}
			catch (e: Exception)
			{
				e.printStackTrace()
			}
		}
	}

	private val encoder = TcpMessageEncoder()
	private val decoder = TcpMessageDecoder()

	override fun getDecoder(session: IoSession?): ProtocolDecoder
	{
		return decoder
	}

	override fun getEncoder(session: IoSession?): ProtocolEncoder
	{
		return encoder
	}
}
