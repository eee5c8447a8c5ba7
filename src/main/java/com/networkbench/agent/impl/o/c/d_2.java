/*
 * Parses a chunk-size line as hexadecimal into c and, through d(), builds the next parser: a c_2
 * that reads c data characters, or an l when the size is zero.
 */
package com.networkbench.agent.impl.o.c;

import org.apache.http.util.CharArrayBuffer;

/**
 * Content decoder responsible for buffering chunk header data.
 */
public class d_2 extends a_2 {

	private int c = -1;

	public d_2(g buffer) {
		super(buffer);
	}

	public d_2(a_2 parser) {
		super(parser);
	}

	@Override
	public a_2 d() {
		com.networkbench.agent.impl.m.b_2.a(c >= 0);
		if (c == 0) {
			return new l(this);
		} else {
			b().clear();
			return new c_2(this, c);
		}
	}

	@Override
	public a_2 e() {
		return n.c;
	}

	@Override
	public boolean a(CharArrayBuffer line) {
		com.networkbench.agent.impl.m.f.b(com.networkbench.agent.impl.m.f.b, "HttpChunkSizeParser parse");
		int semIndex = line.indexOf(';');
		int length = line.length();
		// Text from a ';' on is dropped, but a ';' at index 0 is not, so the whole line is parsed;
		// "1a;x=y" gives 0x1a = 26.
		int endIndex = semIndex > 0 ? semIndex : length;
		try {
			c = Integer.parseInt(line.substringTrimmed(0, endIndex), 16);
			return true;
		} catch (NumberFormatException e) {

		}
		// An unparsable size leaves c as it was and returns false.
		return false;
	}

    @Override
    protected int g() {
        return 16;
    }

    @Override
    protected int h() {
        return 256;
    }

    public int j() {
        return c;
    }

    public void c(int chunkSize) {
        this.c = chunkSize;
    }

    @Override
    public void i() {
        a().b(c());
        a().a(n.c);
    }
}
