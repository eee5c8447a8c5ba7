/*
 * Reads the body of one chunk after d_2 has parsed its size. It counts characters and waits for
 * the line break after the d data characters, then returns control to that size parser. End of
 * stream, or anything but '\n' where the terminator ends, switches to n.c.
 */
package com.networkbench.agent.impl.o.c;

import org.apache.http.util.CharArrayBuffer;

/**
 * Content decoder responsible for buffering chunk data.
 */
public class c_2 extends a_2 {

	private int e = 0;
	private int d;
	private d_2 c;

	public c_2(d_2 sizeParser, int chunkSize) {
		super(sizeParser);
		this.c = sizeParser;
		this.d = chunkSize;
	}

	@Override
	public boolean a(int value) {
		if (e >= d + 2) {
			return false;
		}
		if (value == -1) {
			a().b(c());
			a().a(n.c);
			return true;
		}
		b += 1;
		char ch = (char) value;
		e += 1;
		// With d = 5, characters 6 and 7 form the terminator: '\n' at either returns to c, while
		// anything but '\n' at 7 ends with n.c.
		if (e > d) {
			if (ch == '\n') {
				c.b(c());
				a().a(c);
				return true;
			}
			if (e == d + 2) {
				if (ch != '\n') {
					a().a(n.c);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public a_2 d() {
		return c;
	}

	@Override
	public a_2 e() {
		com.networkbench.agent.impl.m.b_2.a(false);
		return null;
	}

	@Override
	public boolean a(CharArrayBuffer line) {
		com.networkbench.agent.impl.m.f.b(com.networkbench.agent.impl.m.f.b, "HttpChunkBodyParser parse");
		com.networkbench.agent.impl.m.b_2.a(false);
		return true;
	}

    @Override
    protected int g() {
        return 0;
    }

    @Override
    protected int h() {
        return 0;
    }

	@Override
	public void i() {
  		a().b(c());
		a().a(n.c);
	}
}
